package com.evnerix.togetherlol.util;

/**
 * Names of the contact teams listed by ContactTeamAdapter (it shows 20 rows).
 */
public class ContactData {

    public static final String[] teamNames = {
            "上单战队", "打野战队", "中单战队", "射手战队", "辅助战队",
            "青铜战队", "白银战队", "黄金战队", "铂金战队", "钻石战队",
            "大师战队", "王者战队", "开黑小分队", "娱乐战队", "排位战队",
            "陪练战队", "教学战队", "夜猫战队", "周末战队", "萌新战队"
    };
}
