/*
 * Holds nine String values for one plug: PlugID, AccessID, PlugName, DeviceName, OutletID,
 * ConnectWifi, Password, IsAuthorized and RecTime. An instance comes from the empty constructor
 * followed by setters, or from the nine-argument constructor. Each getter returns exactly what was
 * last stored, or null if nothing was. No value is checked, trimmed or transformed on the way in
 * or out.
 */
package com.telroria.opureapp.contact;

                public class Plug {
                    private String PlugID;
                    private String AccessID;
                    private String PlugName;
                    private String DeviceName;
                    private String OutletID;
                    private String ConnectWifi;
                    /**
                     * Kept as the String passed in, and getPassword returns that same reference
                     * unchanged.
                     */
                    private String Password;
                    /**
                     * Text rather than boolean, so the class fixes no spelling for its states, and
                     * null is accepted.
                     */
                    private String IsAuthorized;
                    private String RecTime;

                    /**
                     * Leaves all nine fields null, so any getter called before its setter returns
                     * null.
                     */
                    public Plug() {
                    }

                    /**
                     * Arguments map to fields in declaration order. Since all nine are Strings,
                     * swapping plugName and deviceName, or putting an outlet value in the accessID
                     * slot, compiles and shows up only as wrong data. Parameter names differ from
                     * field names in first-letter case, so no this. is needed.
                     */
                    public Plug(String plugID, String accessID, String plugName, String deviceName, String outletID, String connectWifi, String password, String isAuthorized, String recTime) {
                        PlugID = plugID;
                        AccessID = accessID;
                        PlugName = plugName;
                        DeviceName = deviceName;
                        OutletID = outletID;
                        ConnectWifi = connectWifi;
                        Password = password;
                        IsAuthorized = isAuthorized;
                        RecTime = recTime;

                    }

                    public String getPlugID() {
                        return PlugID;
                    }

                    public void setPlugID(String plugID) {
                        PlugID = plugID;
                    }

                    public String getAccessID() {
                        return AccessID;
                    }

                    public void setAccessID(String accessID) {
                        AccessID = accessID;
                    }

                    public String getPlugName() {
                        return PlugName;
                    }

                    public void setPlugName(String plugName) {
                        PlugName = plugName;
                    }

                    public String getDeviceName() {
                        return DeviceName;
                    }

                    public void setDeviceName(String deviceName) {
                        DeviceName = deviceName;
                    }

                    public String getOutletID() {
                        return OutletID;
                    }

                    public void setOutletID(String outletID) {
                        OutletID = outletID;
                    }

                    public String getConnectWifi() {
                        return ConnectWifi;
                    }

                    public void setConnectWifi(String connectWifi) {
                        ConnectWifi = connectWifi;
                    }

                    public String getPassword() {
                        return Password;
                    }

                    public void setPassword(String password) {
                        Password = password;
                    }

                    public String getIsAuthorized() {
                        return IsAuthorized;
                    }

                    public void setIsAuthorized(String isAuthorized) {
                        IsAuthorized = isAuthorized;
                    }

                    public String getRecTime() {
                        return RecTime;
                    }

                    public void setRecTime(String recTime) {
                        RecTime = recTime;
                    }
                }
