/*
 * Model contract: implementers supply a nullable error message and a Boolean check.
 */
package com.app.base.intface

interface IBaseMvpModel {
    val errorMessage: String?
    fun checkModel(): Boolean
}
