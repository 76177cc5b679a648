/*
 * Collects string keys and small int values as public static final constants, so callers share one
 * spelling for each key.
 */
package com.evnerix.togetherlol.config;

public class ParamKeys {
    public static final String extType = "myExtType";
    public static final String cardOwnerId = "cardOwnerId";
    public static final String cardOwnerNickName = "cardOwnerNickName";
    public static final String cardOwnerHeadIcon = "cardOwnerHeadIcon";
    public static final String cardOwnerAge = "cardOwnerAge";
    /**
     * Has the same text as cardOwnerAge, so either constant names the same entry.
     */
    public static final String cardOwnerAgeKey = "cardOwnerAge";
    public static final String typeKey = "type";
    public static final int intOne = 1;
    public static final int intTwo = 2;
    public static final int intNine = 9;
    /**
     * Has the same value as typeKey, so the two can be used interchangeably.
     */
    public static final String typeName = "type";
    public static final String systemAppeal = "mySystemAppeal";
    public static final String systemTextAppealGod = "mySystemTextAppealGod";
    public static final String systemTextAppealSent = "mySystemTextAppealSent";
    public static final String systemTextAppealBoolean = "mySystemTextAppealBoolean";
    public static final String systemIdAppeal = "mySystemIdAppeal";
}
