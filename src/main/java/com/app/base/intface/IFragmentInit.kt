package com.app.base.intface

/**
 * fragment相关接口集合
 */
interface IFragmentInit : IFragmentInitView, IUiInitEvent, IUiInitData
