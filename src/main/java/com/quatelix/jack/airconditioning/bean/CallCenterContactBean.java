package com.quatelix.jack.airconditioning.bean;

import java.util.List;

/**
 * The hotline numbers (contract) and the service e-mail, as the cloud returns them.
 */
public class CallCenterContactBean {
    private List<String> contract;
    private String email;

    public List<String> getContract() {
        return contract;
    }

    public String getEmail() {
        return email;
    }
}
