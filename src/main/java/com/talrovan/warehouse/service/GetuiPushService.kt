/*
 * Subclasses the Getui SDK's PushService unchanged, giving the app its own service class.
 */
package com.talrovan.warehouse.service

import com.igexin.sdk.PushService

class GetuiPushService:PushService()
