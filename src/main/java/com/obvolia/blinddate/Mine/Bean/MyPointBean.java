/*
 * Seven public int fields, each defaulting to 0; unlike some sibling beans it is not Serializable.
 */
package com.obvolia.blinddate.Mine.Bean;

public class MyPointBean {

    public int score;
    public int signCount;
    public int likesStatus;
    public int infoStatus;
    public int momentStatus;
    public int followStatus;
    public int signStatus;
}
