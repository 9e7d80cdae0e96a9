/*
 * Subclasses the JPush JCommonService with no added members, inheriting all behaviour.
 */
package com.telroria.opureapp;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
