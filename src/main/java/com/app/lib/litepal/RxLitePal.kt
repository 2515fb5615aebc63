/*
 * Wraps LitePal's static calls and builds where clauses. Where collects column-operator pairs
 * joined by and, and keeps their values as strings. asWhere hands both to LitePal.where, which
 * gives a Query to order and run.
 */
package com.app.lib.litepal

import org.litepal.FluentQuery
import org.litepal.LitePal

/**
 * Short forms of LitePal calls. A query is built as
 * `where(column, condition).addWhereValue(v).andWhere(column, condition).addWhereValue(w).asWhere()`,
 * the values taken in the order they are added, then run with find/findLast/count/delectAll.
 */
object RxLitePal {

    /**
     * where and andWhere both start a new Where; any later condition is added through that Where's
     * own andWhere.
     */
    @JvmStatic
    fun where(column: String, condition: Condition): Where = Where().andWhere(column, condition)

    @JvmStatic
    fun andWhere(column: String, condition: Condition): Where = Where().andWhere(column, condition)

    /**
     * For example, order("age", Order.DESC) calls LitePal.order("age desc").
     */
    @JvmStatic
    fun order(column: String, order: Order): FluentQuery =
        LitePal.order(column + if (order == Order.DESC) " desc" else " asc")

    @JvmStatic
    fun <T> findLast(clazz: Class<T>): T = LitePal.findLast(clazz)

    /** isEager also loads the object's lists of other entities. */
    @JvmStatic
    fun <T> findLast(clazz: Class<T>, isEager: Boolean): T = LitePal.findLast(clazz, isEager)

    @JvmStatic
    fun <T> findAll(clazz: Class<T>): List<T> = LitePal.findAll(clazz)

    @JvmStatic
    fun count(clazz: Class<*>): Int = LitePal.count(clazz)

    @JvmStatic
    fun deleteAll(clazz: Class<*>): Int = LitePal.deleteAll(clazz)

    /** conditions: a clause with ? marks, then its values. */
    inline fun <reified T> deleteAll(vararg conditions: String): Int =
        LitePal.deleteAll(T::class.java, *conditions)

    @JvmStatic
    fun delete(clazz: Class<*>, id: Long): Int = LitePal.delete(clazz, id)

    /**
     * The Int id is widened to Long, so both overloads reach the same LitePal.delete.
     */
    @JvmStatic
    fun delete(clazz: Class<*>, id: Int): Int = LitePal.delete(clazz, id.toLong())

    class Where internal constructor() {
        private val clause = StringBuilder()
        private val values = ArrayList<String>()

        fun andWhere(column: String, condition: Condition): Where {
            // Every condition after the first is joined with and, so where("age",
            // moreThan).andWhere("vip", equalTo) builds age > ? and vip = ?.
            if (clause.isNotEmpty()) clause.append(" and ")
            clause.append(column).append(' ').append(condition.operator()).append(" ?")
            return this
        }

        /** A boolean is stored as 1/0, so it is compared as such. */
        fun addWhereValue(value: Any?): Where {
            // Any other value becomes its toString text, and a null becomes the text null.
            // Continuing the example, addWhereValue(18) then addWhereValue(true) gives the values
            // 18 and 1.
            values.add(
                when (value) {
                    is Boolean -> if (value) "1" else "0"
                    else -> value.toString()
                }
            )
            return this
        }

        // The values must match the ? marks in number and order, because they are bound in the
        // order they were added.
        fun asWhere(): Query = Query(LitePal.where(clause.toString(), *values.toTypedArray()))
    }

    class Query internal constructor(private val query: FluentQuery) {
        fun order(order: String): Query {
            // The order is set on the wrapped FluentQuery, and this same Query is returned for
            // chaining.
            query.order(order)
            return this
        }

        fun <T> find(clazz: Class<T>): List<T> = query.find(clazz)

        fun <T> findLast(clazz: Class<T>): T = query.findLast(clazz)

        fun count(clazz: Class<*>): Int = query.count(clazz)

        /** Deletes the rows the query matches. */
        fun delectAll(clazz: Class<*>): Int = query.deleteAll(clazz)
    }
}
