/*
 * Carries the authentication reply: a status code and a data object with face and identity card
 * image URLs, a name, an id and a nested company record. The company record holds licence and
 * permit image URLs, a name, addresses and a phone. Unlike most replies here it has no msg field,
 * and the company record is null when not sent.
 */
package com.example.tianheng.tianheng.model;

/**
 * The shipper's authentication information.
 */
public class PersonBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String faceurl;
        private String idcardfronturl;
        private String idcardbackurl;
        private String consignorname;
        private String id;
        /**
         * Nested one level deeper than the person fields, so callers must check both data and this
         * object for null before reading company values.
         */
        private CompanyInformationBean companyInformation;

        public String getFaceurl() {
            return faceurl;
        }

        public String getIdcardfronturl() {
            return idcardfronturl;
        }

        public String getIdcardbackurl() {
            return idcardbackurl;
        }

        public String getConsignorname() {
            return consignorname;
        }

        public String getId() {
            return id;
        }

        public CompanyInformationBean getCompanyInformation() {
            return companyInformation;
        }

        public static class CompanyInformationBean {
            private String businesslicenseurl;
            private String roadpermiturl;
            private String companyname;
            private String comanyaadress;
            private String detailedaddress;
            private String companytel;

            public String getBusinesslicenseurl() {
                return businesslicenseurl;
            }

            public String getRoadpermiturl() {
                return roadpermiturl;
            }

            public String getCompanyname() {
                return companyname;
            }

            public String getComanyaadress() {
                return comanyaadress;
            }

            public String getDetailedaddress() {
                return detailedaddress;
            }

            public String getCompanytel() {
                return companytel;
            }
        }
    }
}
