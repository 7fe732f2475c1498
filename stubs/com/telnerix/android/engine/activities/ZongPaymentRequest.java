// Stand-in for the Zong carrier-billing SDK's ZongPaymentRequest: the payment request the store
// builds and hands to ZongUI in the "com.telnerix.intent.Request" extra. Only the members the code
// calls, under the SDK's obfuscated names (setters a(String)..j(String), getters as used by the
// service tasks and ZongUI), plus the selected price point the stand-in UI flow needs.
package com.telnerix.android.engine.activities;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import alnovio.PaymentRequestCreator;

public class ZongPaymentRequest implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PaymentRequestCreator();

	private Boolean debugMode = Boolean.FALSE;
	private Boolean simulationMode = Boolean.FALSE;
	private String appPackage;
	private String recipient;
	private String url;
	private String lang;
	private String country;
	private String currency;
	private String msisdn;
	private String operator;
	private String custom;
	private String customerKey;
	private ArrayList<ZongPricePointsElement> pricePoints = new ArrayList<ZongPricePointsElement>();
	private int selectedIndex;

	public ZongPaymentRequest() {
	}

	public ZongPaymentRequest(Parcel parcel, byte unused) {
		debugMode = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
		simulationMode = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
		appPackage = parcel.readString();
		recipient = parcel.readString();
		url = parcel.readString();
		lang = parcel.readString();
		country = parcel.readString();
		currency = parcel.readString();
		msisdn = parcel.readString();
		operator = parcel.readString();
		custom = parcel.readString();
		customerKey = parcel.readString();
		pricePoints = parcel.createTypedArrayList(ZongPricePointsElement.CREATOR);
		selectedIndex = parcel.readInt();
	}

	// Debug (logging) flag.
	public void a(Boolean debug) {
		debugMode = debug;
	}

	public Boolean a() {
		return debugMode;
	}

	// Simulation (test) flag.
	public void b(Boolean simulation) {
		simulationMode = simulation;
	}

	public Boolean b() {
		return simulationMode;
	}

	public void a(String appPackage) {
		this.appPackage = appPackage;
	}

	public void b(String recipient) {
		this.recipient = recipient;
	}

	public void c(String url) {
		this.url = url;
	}

	public void d(String lang) {
		this.lang = lang;
	}

	public void e(String country) {
		this.country = country;
	}

	public void f(String currency) {
		this.currency = currency;
	}

	public void g(String msisdn) {
		this.msisdn = msisdn;
	}

	public void h(String operator) {
		this.operator = operator;
	}

	public void i(String custom) {
		this.custom = custom;
	}

	public void j(String customerKey) {
		this.customerKey = customerKey;
	}

	public String c() {
		return customerKey;
	}

	public String e() {
		return lang;
	}

	public String f() {
		return country;
	}

	public String h() {
		return msisdn;
	}

	public String i() {
		return operator;
	}

	public String j() {
		return custom;
	}

	public String getUrl() {
		return url;
	}

	// Adds a price point.
	public void a(String itemUrl, float amount, int quantity, String description, String label) {
		pricePoints.add(new ZongPricePointsElement(itemUrl, amount, quantity, description, label));
	}

	public ArrayList<ZongPricePointsElement> n() {
		return pricePoints;
	}

	public void selectPricePoint(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	// The selected price point.
	public ZongPricePointsElement m() {
		return pricePoints.get(selectedIndex);
	}

	// Formats amounts in the request's currency for its language and country.
	public NumberFormat g() {
		NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(lang, country));
		format.setCurrency(Currency.getInstance(currency));
		return format;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(debugMode);
		out.writeValue(simulationMode);
		out.writeString(appPackage);
		out.writeString(recipient);
		out.writeString(url);
		out.writeString(lang);
		out.writeString(country);
		out.writeString(currency);
		out.writeString(msisdn);
		out.writeString(operator);
		out.writeString(custom);
		out.writeString(customerKey);
		out.writeTypedList(pricePoints);
		out.writeInt(selectedIndex);
	}
}
