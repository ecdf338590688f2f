package cn.melvirio.haidaisi.bean;

import java.io.Serializable;

/**
 * Goods line. The states and GoodsCount are Strings, although the sample above shows some of them
 * as bare numbers.
 */
public class GoodsJson implements Serializable {
	
	/**
	 * "CategoryID": "878",
                "Name": "大美10g",
                "SpecDesc": "12套/箱",
                "Price": "21000",
                "Price2": "15000",
                "CategoryID2": "878",
                "BarCode": "",
                "CategoryID": "939",
                "CGState":1 //采购状态
                "FHState": 1//发货状态
                "SKState":1 //收款状态
                "GoodsCount": 2,
                "Remark": "",
             */

	public String SKState;
	public String CGState;
	public String FHState;
	public String GoodsCount;
	public String Remark;
	public String SpecDesc;
	public String Price;
	public String Price2;
	public String Name;
	public String BarCode;
	public String CategoryID;
	public String CategoryID2;
	public String Pic;
	private static final long serialVersionUID = 1L;

}
