/*
 * Empty marker interface that view types implement without having to provide any members.
 */
package com.app.base.intface

interface IBaseMvpView
