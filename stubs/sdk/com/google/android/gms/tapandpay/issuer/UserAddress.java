/*
 * Stand-in for the Google Pay push-provisioning SDK's card-holder address, which no registry
 * serves: the address sent with a push request.
 */
package com.google.android.gms.tapandpay.issuer;

public class UserAddress {
    private final String name;
    private final String address1;
    private final String address2;
    private final String locality;
    private final String administrativeArea;
    private final String countryCode;
    private final String postalCode;
    private final String phoneNumber;

    private UserAddress(Builder b) {
        name = b.name;
        address1 = b.address1;
        address2 = b.address2;
        locality = b.locality;
        administrativeArea = b.administrativeArea;
        countryCode = b.countryCode;
        postalCode = b.postalCode;
        phoneNumber = b.phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static class Builder {
        private String name = "";
        private String address1 = "";
        private String address2 = "";
        private String locality = "";
        private String administrativeArea = "";
        private String countryCode = "";
        private String postalCode = "";
        private String phoneNumber = "";

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAddress1(String address1) {
            this.address1 = address1;
            return this;
        }

        public Builder setAddress2(String address2) {
            this.address2 = address2;
            return this;
        }

        public Builder setLocality(String locality) {
            this.locality = locality;
            return this;
        }

        public Builder setAdministrativeArea(String administrativeArea) {
            this.administrativeArea = administrativeArea;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public UserAddress build() {
            return new UserAddress(this);
        }
    }
}
