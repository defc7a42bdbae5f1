package com.braledor.tawasul_net.Models;

public class SavedUsersModel {

    private String username;
    private String password;

    public SavedUsersModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
