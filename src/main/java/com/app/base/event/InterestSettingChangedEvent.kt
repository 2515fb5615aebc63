/*
 * Event carrying a style integer; the data class gives it equality by value.
 */
package com.app.base.event

data class InterestSettingChangedEvent(val style: Int)
