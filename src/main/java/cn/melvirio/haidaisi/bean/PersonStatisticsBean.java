/*
 * Holds one row of per-customer statistics: sums and a count as strings, plus a product name and
 * price. Every field is exposed through getter and setter pairs.
 */
package cn.melvirio.haidaisi.bean;

public class PersonStatisticsBean {
    public String RowID;
    public String CustomerID;
    public String CustomerName;
    /**
     * AmountSum, AmountSum2 and CountSum are strings, so they must be parsed before any
     * arithmetic.
     */
    public String AmountSum;
    public String AmountSum2;
    public String CountSum;
    public String product_name;
    public String procudt_price;

    public String getProcudt_price() {
        return procudt_price;
    }

    public void setProcudt_price(String procudt_price) {
        this.procudt_price = procudt_price;
    }

    public String getRowID() {
        return RowID;
    }

    public void setRowID(String rowID) {
        RowID = rowID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getAmountSum() {
        return AmountSum;
    }

    public void setAmountSum(String amountSum) {
        AmountSum = amountSum;
    }

    public String getAmountSum2() {
        return AmountSum2;
    }

    public void setAmountSum2(String amountSum2) {
        AmountSum2 = amountSum2;
    }

    public String getCountSum() {
        return CountSum;
    }

    public void setCountSum(String countSum) {
        CountSum = countSum;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    /**
     * getProduct_priece and setProduct_priece read and write the same procudt_price field as
     * getProcudt_price and setProcudt_price, so a value set through either pair is seen through
     * the other.
     */
    public String getProduct_priece() {
        return procudt_price;
    }

    public void setProduct_priece(String product_priece) {
        this.procudt_price = product_priece;
    }
}
