package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;

public class AirplaneSMSData extends SMSData{

    //每条短信一个或者多个航班信息
    List<List<String>> airInfo;

    /**
     *
     * @return
     * - [
     *      [$flight$, $flightCompany$, $date$, $time$, $flyTime$, $airportName$, [$seat$]],
     *      [$flight1$, $flightCompany1$, $date1$, $time1$, $flyTime1$, $airportName1$, [$seat1$]],
     *      [$flight2$, $flightCompany2$, $date2$, $time2$, $flyTime2$, $airportName2$, [$seat2$]],
     *    ]
     */
    public List<List<String>> getAirInfo() {
        return airInfo;
    }

    public void setAirInfo(List<List<String>> airInfo) {
        this.airInfo = airInfo;
    }

    /**
     * Inner lists map by position onto detailList, so each must have at most seven non-null
     * entries.
     */
    @Override
    public String toJsonString() {
        // Null or empty airInfo yields "{}".
        String result = "{}";
        String[] detailList = {"flight", "company", "date", "board_time", "fly_time", "airport", "seat"};
        if (airInfo != null && airInfo.isEmpty() == false){
            String dataStr = "[";
            String flightInfo = "{";
            String tmpFlightInfo;
            for (List<String> flightTicketInfo:airInfo){
                tmpFlightInfo = flightInfo;
                for (int i = 0; i < flightTicketInfo.size(); i++){
                    // Empty fields are left out: ["MU5101", "", "", "08:00"] becomes {"flight":
                    // "MU5101", "board_time": "08:00"}.
                    if (flightTicketInfo.get(i) != null && !flightTicketInfo.get(i).isEmpty()){
                        tmpFlightInfo += "\"" + detailList[i] + "\": \"" + flightTicketInfo.get(i) + "\", ";
                    }
                }
                // Drops the trailing ", " left after the last field, if any, before closing the object.
                tmpFlightInfo = (tmpFlightInfo.length() > flightInfo.length() ? tmpFlightInfo.substring(0, tmpFlightInfo.length()-2) : tmpFlightInfo) + "}, ";
                dataStr += tmpFlightInfo;
            }
            dataStr = dataStr.substring(0, dataStr.length()-2) + "]";
            result = String.format("{\"sms_type\": \"%s\", \"sms_data\": %s}", smsType, dataStr);
        }

        return result;
    }
}
