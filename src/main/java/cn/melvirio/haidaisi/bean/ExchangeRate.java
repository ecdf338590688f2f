/*
 * Currency type with its rate, both held as text.
 */
package cn.melvirio.haidaisi.bean;

public class ExchangeRate {

	public String ID;
	public String CurrencyType;
	public String CurrencyRate;
}
