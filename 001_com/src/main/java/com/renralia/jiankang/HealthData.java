package com.renralia.jiankang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The health library that the lists and detail screens show: common diseases, first aid, child
 * rearing and lab tests, a few entries each, plus the names the user has picked.
 */
public class HealthData {

    /** name, detail */
    private static final String[][] COMMON_DISEASES = {
        { "感冒", "由病毒引起的上呼吸道感染，表现为鼻塞、流涕、咽痛、低热。多休息、多饮水，症状重时就医。" },
        { "高血压", "血压持续高于140/90毫米汞柱。应少盐饮食、戒烟限酒、规律服药并定期测量血压。" },
        { "糖尿病", "血糖长期偏高，常见多饮、多尿、多食、体重下降。需控制饮食、适量运动、遵医嘱用药。" },
    };

    /** name, method, prohibitions (null: none), attention (null: none) */
    private static final String[][] FIRST_AID = {
        { "烫伤", "立即用流动冷水冲洗伤处15到20分钟，再用干净纱布轻轻覆盖。", "不要涂抹牙膏、酱油，不要挑破水疱。", "大面积或深度烫伤应尽快送医。" },
        { "中暑", "将患者移到阴凉通风处，松解衣物，用湿毛巾擦身降温，清醒者少量多次饮用淡盐水。", null, "出现昏迷、抽搐时立即拨打急救电话。" },
        { "鼻出血", "身体前倾，用拇指和食指捏紧两侧鼻翼10分钟，可冷敷额头。", "不要仰头，以免血液流入咽喉。", null },
    };

    /** topic name, key */
    private static final String[][] CHILD_TOPICS = {
        { "新生儿护理", "newborn" },
        { "婴儿喂养", "feeding" },
    };

    /** key, item names */
    private static final String[][] CHILD_ITEMS = {
        { "newborn", "脐带护理", "新生儿黄疸" },
        { "feeding", "母乳喂养", "添加辅食" },
    };

    /** item name, detail as "name:line|line" */
    private static final String[][] CHILD_DETAILS = {
        { "脐带护理", "脐带护理:每天用75%酒精消毒脐带根部|保持脐部干燥，尿布不要盖住脐部|出现红肿、渗液时及时就医" },
        { "新生儿黄疸", "新生儿黄疸:生理性黄疸多在出生后2到3天出现|一般两周内自行消退|黄疸过重或持续不退需就医" },
        { "母乳喂养", "母乳喂养:出生后尽早开奶|按需喂养，每天8到12次|喂奶后竖抱拍嗝" },
        { "添加辅食", "添加辅食:满6个月开始添加|从强化铁的米粉开始|每次只加一种新食物，观察三天" },
    };

    /** category, item names */
    private static final String[][] LAB_CATEGORIES = {
        { "血常规", "白细胞计数", "血红蛋白" },
        { "肝功能", "谷丙转氨酶" },
    };

    /** item name, detail */
    private static final String[][] LAB_DETAILS = {
        { "白细胞计数", "参考值：成人(4-10)×10^9/L。升高多见于细菌感染，降低多见于病毒感染或药物影响。" },
        { "血红蛋白", "参考值：男性120-160g/L，女性110-150g/L。降低提示贫血。" },
        { "谷丙转氨酶", "参考值：0-40U/L。升高常见于肝炎、脂肪肝或服用损肝药物。" },
    };

    /** names picked in the lab lists, oldest first, each once */
    private static final List<String> selectNames = new ArrayList<String>();

    public static int getCommonDiseaseCount() {
        return COMMON_DISEASES.length;
    }

    /** id is 1-based, as a string; null when out of range */
    public static String getCommonDiseaseName(String id) {
        return nameAt(COMMON_DISEASES, id);
    }

    public static String getCommonDiseaseDetail(String name) {
        return column(COMMON_DISEASES, name, 1);
    }

    public static int getFirstAidCount() {
        return FIRST_AID.length;
    }

    public static String getFirstAidName(String id) {
        return nameAt(FIRST_AID, id);
    }

    public static String getFirstAidMethod(String name) {
        return column(FIRST_AID, name, 1);
    }

    public static String getFirstAidProhibit(String name) {
        return column(FIRST_AID, name, 2);
    }

    public static String getFirstAidAttention(String name) {
        return column(FIRST_AID, name, 3);
    }

    public static int getChildRearingCount() {
        return CHILD_TOPICS.length;
    }

    public static String getChildRearingName(String id) {
        return nameAt(CHILD_TOPICS, id);
    }

    public static String getChildRearingKey(String name) {
        return column(CHILD_TOPICS, name, 1);
    }

    /** One map per item of the topic, the item's name under "name". */
    public static List<Map<String, Object>> getChildRearingItems(String key) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String[] row : CHILD_ITEMS) {
            if (row[0].equals(key)) {
                for (int i = 1; i < row.length; i++) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("name", row[i]);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** "name:line|line"; "" for an unknown name */
    public static String getChildRearingDetail(String name) {
        String detail = column(CHILD_DETAILS, name, 1);
        return detail == null ? "" : detail;
    }

    public static List<String> getLaboratoryCategories() {
        List<String> names = new ArrayList<String>();
        for (String[] row : LAB_CATEGORIES) {
            names.add(row[0]);
        }
        return names;
    }

    /** The items of one category; with a null category, the items of all. */
    public static List<String> getLaboratoryItems(String category) {
        List<String> names = new ArrayList<String>();
        for (String[] row : LAB_CATEGORIES) {
            if (category == null || row[0].equals(category)) {
                for (int i = 1; i < row.length; i++) {
                    names.add(row[i]);
                }
            }
        }
        return names;
    }

    public static String getLaboratoryDetail(String name) {
        return column(LAB_DETAILS, name, 1);
    }

    public static void saveSelectName(String name) {
        synchronized (selectNames) {
            if (name != null && !selectNames.contains(name)) {
                selectNames.add(name);
            }
        }
    }

    public static List<String> getSelectNames() {
        synchronized (selectNames) {
            return new ArrayList<String>(selectNames);
        }
    }

    private static String nameAt(String[][] table, String id) {
        try {
            return table[Integer.parseInt(id) - 1][0];
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String column(String[][] table, String name, int column) {
        for (String[] row : table) {
            if (row[0].equals(name)) {
                return row[column];
            }
        }
        return null;
    }
}
