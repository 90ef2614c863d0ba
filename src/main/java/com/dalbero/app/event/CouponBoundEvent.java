/*
 * Has no fields; posting it is the whole signal to subscribers.
 */
package com.dalbero.app.event;

public class CouponBoundEvent {
}
