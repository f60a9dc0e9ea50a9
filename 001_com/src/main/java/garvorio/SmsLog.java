package garvorio;

import android.database.Cursor;

import com.daldato.optimizer.engine.antispam.model.FirewallSms;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anti-spam report records: SMS events (smsreport table), number-label reports
 * (upload_report) and the user's marked numbers (report_number). Each event goes to the report
 * server as {"type":.., "phone":..} plus its own fields; event types: 1 label mark, 3 message
 * marked spam from the inbox, 5 message blocked, 6 message restored as not spam.
 */
public class SmsLog {
    public static final int STATUS_MARKED_SPAM = 3;
    public static final int STATUS_BLOCKED = 5;
    public static final int STATUS_RESTORED = 6;

    public static class SmsLogEntry {
        public int id;
        public String address;
        public String body;
        public long date;
        public int type;
        public int status;
        private String hash;

        public SmsLogEntry() {
        }

        /** A message the user took out of the inbox as spam. */
        public SmsLogEntry(SmsInMessage sms) {
            address = sms.address;
            body = sms.body;
            date = sms.date;
            status = STATUS_MARKED_SPAM;
            type = status;
        }

        /** A blocked message the user put back as not spam. */
        public SmsLogEntry(FirewallSms sms) {
            address = sms.number;
            body = sms.content;
            date = sms.time;
            status = STATUS_RESTORED;
            type = status;
        }

        /** The entry's identity for the smsreport table: address, body and date. */
        public String getHash() {
            if (hash == null) {
                hash = new String(BytesCodec.md5Hex((address + "\n" + body + "\n" + date).getBytes(), true));
            }
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("type", status != 0 ? status : type);
                json.put("phone", address);
                json.put("content", body);
                json.put("date", date);
            } catch (JSONException e) {
                // plain values
            }
            return json;
        }
    }

    /** A label the user gave a number (index 0) or took back (index 1). */
    public static class UploadReport {
        private final String number;
        private final int type;
        private final String label;
        private final int index;

        public UploadReport(String number, int type, String label, int index) {
            this.number = number;
            this.type = type;
            this.label = label;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String getNumber() {
            return number;
        }

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }

        /** Columns as UPLOAD_REPORT_COLUMNS: _id, idx, number, label, type. */
        public static UploadReport fromCursor(Cursor c) {
            return new UploadReport(c.getString(2), c.getInt(4), c.getString(3), c.getInt(1));
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("type", 1);
                json.put("phone", number);
                json.put("label", label);
                json.put("ltype", type);
                json.put("idx", index);
            } catch (JSONException e) {
                // plain values
            }
            return json;
        }
    }

    /** A number the user marked, with its label. */
    public static class ReportNumber {
        private final String number;
        private final String label;

        public ReportNumber(String number, String label) {
            this.number = number;
            this.label = label;
        }

        /** Columns as REPORT_NUMBER_COLUMNS: _id, number, label. */
        public static ReportNumber fromCursor(Cursor c) {
            return new ReportNumber(c.getString(1), c.getString(2));
        }

        public String getKey() {
            return number;
        }

        public String getValue() {
            return label;
        }
    }
}
