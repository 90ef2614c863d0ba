/*
 * Declares a class with no fields or methods; it does not extend BaseNet and carries no Gson
 * annotations.
 */
package com.dalbero.app.ui.shop.bean;

public class ConsigneeAddressData {
}
