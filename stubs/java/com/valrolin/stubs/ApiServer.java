/*
 * Stand-in for the app's backend, which this project does not have: a small HTTP JSON server on
 * loopback that answers the eight endpoints of ApiInterface with the app's JSON names. Its
 * locations and users live in memory, seeded from stubs/data.json at each start.
 */
package com.valrolin.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    static class Location {
        String locationid;
        String locationname;
    }

    public static class User {
        public String userid;
        public String email;
        public String password;
        public String uname;
        public String phonenumber;
        public String utype;
        public String devicetoken;
        public String location;
        public String time;
        /** The location the user is checked in at, or null. */
        public String presentAt;
    }

    static class Data {
        List<Location> locations;
        List<User> users;
    }

    /** Every request body: the fields of the app's Model* send classes. */
    static class Body {
        String userid;
        String status;
        String locationid;
        String email;
        String password;
        String devicetoken;
        String devicetype;
        String location;
        String oldpwd;
        String uname;
        String phonenumber;
        String time;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer server;

    private ApiServer(String baseUrl) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data.json"))) {
            data = gson.fromJson(reader, Data.class);
        }
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Listens at the host and port of the app's base URL. */
    public static ApiServer start(String baseUrl) throws IOException {
        return new ApiServer(baseUrl);
    }

    public void stop() {
        server.stop(0);
    }

    public User user(String userid) {
        for (User user : data.users) {
            if (user.userid.equals(userid)) {
                return user;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Body body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Body.class);
        Object reply = answer(path.substring(path.lastIndexOf('/') + 1), body == null ? new Body() : body);
        byte[] bytes = (reply == null ? "{}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String endpoint, Body body) {
        User user = user(body.userid);
        switch (endpoint) {
            case "usersLocation":
                return reply("1", data.locations);
            case "checkUserLogin":
                User known = byEmail(body.email);
                if (known == null || !known.password.equals(body.password) || location(body.location) == null) {
                    return reply("0", null);
                }
                known.devicetoken = body.devicetoken;
                known.location = body.location;
                Map<String, String> record = new LinkedHashMap<>();
                record.put("userid", known.userid);
                record.put("uname", known.uname);
                record.put("phonenumber", known.phonenumber);
                record.put("utype", known.utype);
                List<Object> records = new ArrayList<>();
                records.add(record);
                return reply("1", records);
            case "usersCheckIn":
                if (user == null || location(body.locationid) == null) {
                    return reply("0", null);
                }
                if ("checkin".equals(body.status)) {
                    user.presentAt = body.locationid;
                } else if ("checkout".equals(body.status)) {
                    user.presentAt = null;
                }
                List<Map<String, String>> present = new ArrayList<>();
                for (User other : data.users) {
                    if (body.locationid.equals(other.presentAt)) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("uname", other.uname);
                        row.put("phonenumber", other.phonenumber);
                        // A user who never responded has no time: an empty one, as the app expects text.
                        row.put("time", other.time == null ? "" : other.time);
                        present.add(row);
                    }
                }
                Map<String, Object> checkin = new LinkedHashMap<>();
                checkin.put("count", String.valueOf(present.size()));
                checkin.put("response", present);
                return reply("1", checkin);
            case "usersRespond":
                if (user == null) {
                    return reply("0", null);
                }
                user.time = body.time;
                return reply("1", null);
            case "usersLogout":
                if (user == null) {
                    return reply("0", null);
                }
                user.presentAt = null;
                user.devicetoken = null;
                return reply("1", null);
            case "userForgotPassword":
                User mailed = byEmail(body.email);
                if (mailed == null) {
                    return reply("0", null);
                }
                System.out.println("Mail to " + mailed.email + ": your password is " + mailed.password);
                return reply("1", null);
            case "changePassword":
                if (user == null) {
                    return reply("0", "User not found");
                }
                if (!user.password.equals(body.oldpwd)) {
                    return reply("0", "Current password is wrong");
                }
                user.password = body.password;
                return reply("1", "Password changed successfully");
            case "checkUserSync":
                if (user == null) {
                    return reply("0", null);
                }
                user.uname = body.uname;
                user.phonenumber = body.phonenumber;
                return reply("1", null);
            default:
                return null;
        }
    }

    private User byEmail(String email) {
        for (User user : data.users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private Location location(String locationid) {
        for (Location location : data.locations) {
            if (location.locationid.equals(locationid)) {
                return location;
            }
        }
        return null;
    }

    private static Map<String, Object> reply(String status, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("data", data);
        return reply;
    }
}
