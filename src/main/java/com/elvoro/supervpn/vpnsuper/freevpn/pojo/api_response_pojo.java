/*
 * Carries one server between Gson-parsed JSON, the preference cache and the intents broadcast to
 * the server lists. Gson fills the private fields by JSON key name, as the keys server_ip,
 * category and latency_value in the tests show. The Parcelable constructor and writeToParcel move
 * all twelve fields in one fixed order.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VPN server as the server-list API describes it. Category 0 is a free server, any other a
 * premium one; latency_value reads like "45 ms".
 */
public class api_response_pojo implements Parcelable {

    /**
     * The service overwrites latency_value with its own measurement after parsing, so any parsed
     * value is replaced.
     */
    private String country, country_name, city, server_ip, latency_value;
    /**
     * Has no setter, so only Gson or a parcel sets it; the default 0 makes a server free.
     */
    private int category;
    private String ikev2_ip, ikev2_cert, remote_ip, username, password;
    /**
     * Only a setter is present; nothing in these files reads it back.
     */
    private int load;

    public api_response_pojo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: Parcel keeps no field names, so reading
     * category before latency_value would put the wrong values in both.
     */
    protected api_response_pojo(Parcel in) {
        country = in.readString();
        country_name = in.readString();
        city = in.readString();
        server_ip = in.readString();
        latency_value = in.readString();
        // The two ints are read with readInt at the same positions where writeInt wrote them; a
        // readString here would shift every later field.
        category = in.readInt();
        ikev2_ip = in.readString();
        ikev2_cert = in.readString();
        remote_ip = in.readString();
        username = in.readString();
        password = in.readString();
        load = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(country_name);
        dest.writeString(city);
        dest.writeString(server_ip);
        dest.writeString(latency_value);
        dest.writeInt(category);
        dest.writeString(ikev2_ip);
        dest.writeString(ikev2_cert);
        dest.writeString(remote_ip);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeInt(load);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this CREATOR so that getParcelableArrayListExtra and getParcelableExtra
     * can rebuild servers from the broadcasts; newArray returns an array of nulls.
     */
    public static final Creator<api_response_pojo> CREATOR = new Creator<api_response_pojo>() {
        @Override
        public api_response_pojo createFromParcel(Parcel in) {
            return new api_response_pojo(in);
        }

        @Override
        public api_response_pojo[] newArray(int size) {
            return new api_response_pojo[size];
        }
    };

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getLatency_value() {
        return latency_value;
    }

    public void setLatency_value(String latency_value) {
        this.latency_value = latency_value;
    }

    public int getCategory() {
        return category;
    }

    public String getIkev2_ip() {
        return ikev2_ip;
    }

    public void setIkev2_ip(String ikev2_ip) {
        this.ikev2_ip = ikev2_ip;
    }

    public String getIkev2_cert() {
        return ikev2_cert;
    }

    public void setIkev2_cert(String ikev2_cert) {
        this.ikev2_cert = ikev2_cert;
    }

    public String getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoad(int load) {
        this.load = load;
    }
}
