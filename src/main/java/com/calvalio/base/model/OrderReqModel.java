/*
 * Holds one order request's fields and moves them between Android components as a Parcelable.
 * Callers fill it through setters or the public fields and put free-form pairs in extra.
 * writeToParcel flattens the fields in a fixed order and ends with the serialized map, and
 * CREATOR, the Parcel constructor and readFromParcel rebuild it by reading that same sequence
 * back. A field that is added or moved must change in all three places, at the same position.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.annotations.RequestParam;

import java.util.HashMap;

public class OrderReqModel implements Parcelable {

    @RequestParam(name = "username")
    public String username = "";

    @RequestParam(name = "role")
    public String role = "";

    /**
     * Unlike the empty-string defaults around it, out_trade_no starts as null, as do order_sign
     * and origin_uid, so a freshly built model writes null strings for them until they are set.
     */
    @RequestParam(name = "out_trade_no")
    public String out_trade_no;

    @RequestParam(name = "money")
    public int money;

    @RequestParam(name = "game_money")
    public int game_money;

    /**
     * The only field with a non-empty default; it stays "CNY" unless setCurrency is called or a
     * parcel supplies another value, including null.
     */
    @RequestParam(name = "currency")
    public String currency = "CNY";

    @RequestParam(name = "product_name")
    public String product_name = "";

    @RequestParam(name = "product_desc")
    public String product_desc = "";

    @RequestParam(name = "extension_info")
    public String extension_info = "";

    @RequestParam(name = "notify_url")
    public String notify_url = "";

    @RequestParam(name = "order_sign")
    public String order_sign;

    @RequestParam(name = "product_id")
    public String product_id = "";

    @RequestParam(name = "origin_uid")
    public String origin_uid;

    /**
     * Extra key/value pairs kept outside the annotated fields. It starts as an empty map here, but
     * reading from a parcel replaces it with whatever map was serialized, so it is null if null
     * was written.
     */
    public HashMap<String, String> extra = new HashMap<>();

    public OrderReqModel() {
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtension_info() {
        return extension_info;
    }

    public int getGame_money() {
        return game_money;
    }

    public int getMoney() {
        return money;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public String getOrigin_uid() {
        return origin_uid;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRole() {
        return role;
    }

    public String getUsername() {
        return username;
    }

    /**
     * A second put for the same key replaces the earlier value; removeExtra on an absent key
     * changes nothing.
     */
    public void putExtra(String key, String value) {
        extra.put(key, value);
    }

    /**
     * Overwrites every field of an existing instance in the same order the Parcel constructor
     * uses. Field defaults are not kept, so a null written for username arrives as null, not as
     * the empty string.
     */
    public void readFromParcel(Parcel parcel) {
        username = parcel.readString();
        role = parcel.readString();
        out_trade_no = parcel.readString();
        money = parcel.readInt();
        game_money = parcel.readInt();
        currency = parcel.readString();
        product_name = parcel.readString();
        product_desc = parcel.readString();
        extension_info = parcel.readString();
        notify_url = parcel.readString();
        order_sign = parcel.readString();
        product_id = parcel.readString();
        origin_uid = parcel.readString();
        // The map is read last because writeToParcel writes it last; the unchecked cast relies on
        // the writer having stored a HashMap of strings.
        extra = (HashMap<String, String>) parcel.readSerializable();
    }

    public void removeExtra(String key) {
        extra.remove(key);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtension_info(String extension_info) {
        this.extension_info = extension_info;
    }

    public void setGame_money(int game_money) {
        this.game_money = game_money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public void setOrigin_uid(String origin_uid) {
        this.origin_uid = origin_uid;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The Android framework rebuilds instances through this; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<OrderReqModel> CREATOR = new Parcelable.Creator<OrderReqModel>() {
        @Override
        public OrderReqModel createFromParcel(Parcel parcel) {
            return new OrderReqModel(parcel);
        }

        @Override
        public OrderReqModel[] newArray(int size) {
            return new OrderReqModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, since the contents are only strings,
        // ints and a serialized map.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the parcel layout: username, role, out_trade_no, money, game_money,
        // currency, product_name, product_desc, extension_info, notify_url, order_sign,
        // product_id, origin_uid, then extra. Reading an int where a string was written, or
        // skipping one entry, shifts every later field.
        parcel.writeString(username);
        parcel.writeString(role);
        parcel.writeString(out_trade_no);
        parcel.writeInt(money);
        parcel.writeInt(game_money);
        parcel.writeString(currency);
        parcel.writeString(product_name);
        parcel.writeString(product_desc);
        parcel.writeString(extension_info);
        parcel.writeString(notify_url);
        parcel.writeString(order_sign);
        parcel.writeString(product_id);
        parcel.writeString(origin_uid);
        parcel.writeSerializable(extra);
    }

    /**
     * Field initializers run before this body, so each default is overwritten by the parcel value
     * read in exactly the order writeToParcel writes them.
     */
    public OrderReqModel(Parcel parcel) {
        username = parcel.readString();
        role = parcel.readString();
        out_trade_no = parcel.readString();
        money = parcel.readInt();
        game_money = parcel.readInt();
        currency = parcel.readString();
        product_name = parcel.readString();
        product_desc = parcel.readString();
        extension_info = parcel.readString();
        notify_url = parcel.readString();
        order_sign = parcel.readString();
        product_id = parcel.readString();
        origin_uid = parcel.readString();
        extra = (HashMap<String, String>) parcel.readSerializable();
    }

}
