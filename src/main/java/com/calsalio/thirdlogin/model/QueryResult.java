package com.calsalio.thirdlogin.model;

/**
 * Reply data of /v1/user/third/query: first is 0 when the third-party account has no HET account
 * yet.
 */
public class QueryResult {
    private int first;

    public int getFirst() {
        return first;
    }
}
