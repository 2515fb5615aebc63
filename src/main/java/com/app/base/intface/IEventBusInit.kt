package com.app.base.intface

/**
 * 启用事件总线
 */
interface IEventBusInit
