// Stand-in for the console host: the contact person of a problem report.
package com.ibm.ecc.protocol;

import java.util.Arrays;

public class Contact {

    private String name;
    private String organization;
    private String[] email = new String[0];
    private Telephone[] voice = new Telephone[0];
    private Address[] address = new Address[0];

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setEmail(String[] email) {
        this.email = email;
    }

    public void setVoice(Telephone[] voice) {
        this.voice = voice;
    }

    public void setAddress(Address[] address) {
        this.address = address;
    }

    public String toString() {
        return name + " (" + organization + ") email " + Arrays.asList(email) + " phone " + Arrays.asList(voice)
                + " address " + Arrays.asList(address);
    }
}
