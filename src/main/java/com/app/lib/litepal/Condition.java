/*
 * Each constant carries the SQL operator that RxLitePal.Where.andWhere writes between the column
 * and its ? placeholder.
 */
package com.app.lib.litepal;

/**
 * Comparisons for RxLitePal.where/andWhere; each takes one value (addWhereValue).
 */
public enum Condition {
    equalTo("="), lessThan("<"), moreThan(">");

    private final String operator;

    Condition(String operator) {
        this.operator = operator;
    }

    public String operator() {
        return operator;
    }
}
