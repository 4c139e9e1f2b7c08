// Stand-in for the console host: where a system stands, written as XML for the support service.
package com.ibm.hwmca.fw.rcs.sas;

public class ClientLocation {
    private final String street;
    private final String city;
    private final String subdivision;
    private final String postalCode;
    private final String country;

    public ClientLocation(String street, String city, String subdivision, String postalCode, String country) {
        this.street = street;
        this.city = city;
        this.subdivision = subdivision;
        this.postalCode = postalCode;
        this.country = country;
    }

    public String toXml() {
        return "<ClientLocation><Street>" + Xml.escape(street) + "</Street><City>" + Xml.escape(city)
                + "</City><Subdivision>" + Xml.escape(subdivision) + "</Subdivision><PostalCode>"
                + Xml.escape(postalCode) + "</PostalCode><Country>" + Xml.escape(country) + "</Country></ClientLocation>";
    }
}
