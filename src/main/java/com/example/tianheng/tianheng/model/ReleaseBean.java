/*
 * Carries a list reply of freight orders: a status code, a message and a list of order entries,
 * each a flat record of status, times, addresses, cargo, price, coordinates and driver fields plus
 * an optional nested driver record. Because many replies are parsed with this class, data is null
 * whenever the reply held only code and message, so callers check it before looping. Entries and
 * the nested driver record are Serializable, so a whole entry can be passed on in one piece.
 */
package com.example.tianheng.tianheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list of freight orders (waybills); other replies with only code and msg are parsed with it too.
 */
public class ReleaseBean {
    private int code;
    private String msg;
    /**
     * Null when the reply carried no list, and the getter returns the stored list itself, so
     * changes made through it alter this bean.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable with no explicit serialVersionUID, so the runtime derives one from the class
     * shape; any added field must itself be Serializable, as driverinfo is, or writing an entry
     * throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String orderId;
        /**
         * Status and cancel flag are ints and read 0 when absent, so a sent 0 and a missing value
         * look the same.
         */
        private int status;
        private int isCancelFlag;
        /**
         * A boolean that reads false when absent.
         */
        private boolean evaluatedByConsignor;
        /**
         * Times are kept as text, so comparing or sorting them needs parsing first.
         */
        private String createTime;
        private String loadingTime;
        private String arriveTime;
        /**
         * The loading address arrives in several forms at once: named province, city and district,
         * two free-text fields, a detailed field and ID strings for province, city and area, any
         * of which may be null on its own.
         */
        private String loadingAddressProvince;
        private String loadingAddressCity;
        private String loadingAddressDistrict;
        private String loadingAddress;
        private String loadingAddressDetail;
        private String loadingDetailedAddress;
        private String loadingAddressProvinceID;
        private String loadingAddressCityID;
        private String loadingAddressAreaID;
        /**
         * The unloading address mirrors the loading fields one for one.
         */
        private String unloadingAddressProvince;
        private String unloadingAddressCity;
        private String unloadingAddressDistrict;
        private String unloadingAddress;
        private String unloadingAddressDetail;
        private String unloadingDetailedAddress;
        private String unloadingAddressProvinceID;
        private String unloadingAddressCityID;
        private String unloadingAddressAreaID;
        /**
         * The receipt address has only ID strings and the return address only names and a detail,
         * so neither can be matched field for field with loading or unloading.
         */
        private String receiptAddressProvinceID;
        private String receiptAddressCityID;
        private String receiptAddressAreaID;
        private String returnAddressProvince;
        private String returnAddressCity;
        private String returnAddressDistrict;
        private String returnAddressDetail;
        private int transferType;
        private String vehicleLengthId;
        private String vehicleTypeId;
        /**
         * Weight and volume each come as two doubles, both 0.0 when absent.
         */
        private double weight;
        private double weight1;
        private double volume;
        private double volume1;
        private String goodsName;
        private String goodtype;
        private int loadingType;
        /**
         * Price is text while deposit is a double, so totals that mix them need price parsed
         * first, which fails on null or non-numeric text.
         */
        private String price;
        private String financialType;
        private double deposit;
        private int carrierType;
        /**
         * A String here but an int in FleetListBean.DataBean, so matching an order to a fleet
         * needs a conversion such as String.valueOf.
         */
        private String fleetId;
        /**
         * Two coordinate pairs as doubles; 0.0 is both the absent value and a real coordinate, so
         * a missing point can't be told apart from 0,0.
         */
        private double oLongtitude;
        private double oLatitude;
        private double tLongtitude;
        private double tLatitude;
        private double distance;
        /**
         * Driver details appear both flat here and inside driverinfo, under different field names
         * such as driverName and drivername, so each getter reads only its own copy.
         */
        private String driverName;
        private String nickName;
        private String driverMobile;
        private String imageurl;
        private String licensecode;
        private String useraccount;
        /**
         * Null when the reply had no nested driver record, so reading through getDriverinfo needs
         * a null check.
         */
        private DriverinfoBean driverinfo;

        public String getOrderId() {
            return orderId;
        }

        public int getStatus() {
            return status;
        }

        public int getIsCancelFlag() {
            return isCancelFlag;
        }

        public boolean isEvaluatedByConsignor() {
            return evaluatedByConsignor;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLoadingTime() {
            return loadingTime;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public String getLoadingAddressProvince() {
            return loadingAddressProvince;
        }

        public String getLoadingAddressCity() {
            return loadingAddressCity;
        }

        public String getLoadingAddressDistrict() {
            return loadingAddressDistrict;
        }

        public String getLoadingAddress() {
            return loadingAddress;
        }

        public String getLoadingAddressDetail() {
            return loadingAddressDetail;
        }

        public String getLoadingDetailedAddress() {
            return loadingDetailedAddress;
        }

        public String getLoadingAddressProvinceID() {
            return loadingAddressProvinceID;
        }

        public String getLoadingAddressCityID() {
            return loadingAddressCityID;
        }

        public String getLoadingAddressAreaID() {
            return loadingAddressAreaID;
        }

        public String getUnloadingAddressProvince() {
            return unloadingAddressProvince;
        }

        public String getUnloadingAddressCity() {
            return unloadingAddressCity;
        }

        public String getUnloadingAddressDistrict() {
            return unloadingAddressDistrict;
        }

        public String getUnloadingAddress() {
            return unloadingAddress;
        }

        public String getUnloadingAddressDetail() {
            return unloadingAddressDetail;
        }

        public String getUnloadingDetailedAddress() {
            return unloadingDetailedAddress;
        }

        public String getUnloadingAddressProvinceID() {
            return unloadingAddressProvinceID;
        }

        public String getUnloadingAddressCityID() {
            return unloadingAddressCityID;
        }

        public String getUnloadingAddressAreaID() {
            return unloadingAddressAreaID;
        }

        public String getReceiptAddressProvinceID() {
            return receiptAddressProvinceID;
        }

        public String getReceiptAddressCityID() {
            return receiptAddressCityID;
        }

        public String getReceiptAddressAreaID() {
            return receiptAddressAreaID;
        }

        public String getReturnAddressProvince() {
            return returnAddressProvince;
        }

        public String getReturnAddressCity() {
            return returnAddressCity;
        }

        public String getReturnAddressDistrict() {
            return returnAddressDistrict;
        }

        public String getReturnAddressDetail() {
            return returnAddressDetail;
        }

        public int getTransferType() {
            return transferType;
        }

        public String getVehicleLengthId() {
            return vehicleLengthId;
        }

        public String getVehicleTypeId() {
            return vehicleTypeId;
        }

        public double getWeight() {
            return weight;
        }

        public double getWeight1() {
            return weight1;
        }

        public double getVolume() {
            return volume;
        }

        public double getVolume1() {
            return volume1;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodtype() {
            return goodtype;
        }

        public int getLoadingType() {
            return loadingType;
        }

        public String getPrice() {
            return price;
        }

        public String getFinancialType() {
            return financialType;
        }

        public double getDeposit() {
            return deposit;
        }

        public int getCarrierType() {
            return carrierType;
        }

        public String getFleetId() {
            return fleetId;
        }

        public double getOLongtitude() {
            return oLongtitude;
        }

        public double getOLatitude() {
            return oLatitude;
        }

        public double gettLongtitude() {
            return tLongtitude;
        }

        public double gettLatitude() {
            return tLatitude;
        }

        public double getDistance() {
            return distance;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getDriverMobile() {
            return driverMobile;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLicensecode() {
            return licensecode;
        }

        public String getUseraccount() {
            return useraccount;
        }

        public DriverinfoBean getDriverinfo() {
            return driverinfo;
        }

        /**
         * Serializable like its outer entry, which keeps the whole entry writable as one object
         * graph.
         */
        public static class DriverinfoBean implements Serializable {
            private String useraccount;
            private String imageurl;
            private String drivername;
            private String nickname;

            public String getUseraccount() {
                return useraccount;
            }

            public String getImageurl() {
                return imageurl;
            }

            public String getDrivername() {
                return drivername;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
