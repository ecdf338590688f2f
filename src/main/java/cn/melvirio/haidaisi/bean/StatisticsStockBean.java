/*
 * Holds one stock statistics row: a name, a stock count and two prices, all as strings.
 * getProduct_name and setProduct_name act on Name, and getProcudt_counts and setProcudt_counts act
 * on StockCount. So each of those fields has two accessor pairs that always agree.
 */
package cn.melvirio.haidaisi.bean;

public class StatisticsStockBean {
    public String RowID;
    public String ID;
    public String Name;
    public String StockCount;
    public String Price;
    public String Price2;
    /**
     * procudt_price is a field of its own, apart from Price and Price2, and only its own getter
     * and setter touch it.
     */
    public String procudt_price;

    public String getRowID() {
        return RowID;
    }

    public void setRowID(String rowID) {
        RowID = rowID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPrice2() {
        return Price2;
    }

    public void setPrice2(String price2) {
        Price2 = price2;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProcudt_price() {
        return procudt_price;
    }

    public void setProcudt_price(String procudt_price) {
        this.procudt_price = procudt_price;
    }

    public String getStockCount() {
        return StockCount;
    }

    public void setStockCount(String stockCount) {
        StockCount = stockCount;
    }

    public String getProduct_name() {
        return Name;
    }

    public void setProduct_name(String product_name) {
        Name = product_name;
    }

    public String getProcudt_counts() {
        return StockCount;
    }

    public void setProcudt_counts(String procudt_counts) {
        StockCount = procudt_counts;
    }
}
