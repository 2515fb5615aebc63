/*
 * Contract with a single method, runOnServer, for a unit of work that an implementer carries out.
 */
package com.selrenix.common.server

interface ServerTask {
    fun runOnServer()
}
