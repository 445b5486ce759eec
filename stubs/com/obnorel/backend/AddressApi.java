/*
 * Keeps delivery addresses in the shop's shared list, each tagged with its owner's user id, and
 * reads the area tree from the AREAS rows. treePath follows parent ids to build the
 * "province,city,district" id path. Saving needs a path three levels deep and takes the province,
 * city and district names from the table. The saved address becomes the user's only default when
 * the caller asks for that, when the user has no default, or when it already was the default.
 * Deleting the default passes it to the user's first remaining address.
 */
package com.obnorel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: delivery addresses (uc/*UserAddress) and the area tree
 * (com/listArea3: a few provinces, each with cities and districts). The stand-in delivers to every
 * district of the tree except those of {@link #REFUSED_PROVINCE}; checkout refuses such an address,
 * or one outside the tree, with 407.
 */
final class AddressApi {

    /** Address JSON (model/Address); the form keys are camelCase, the reply keys snake_case. */
    static class Address {
        long id;
        String receiver_name;
        String phone;
        long area_id;
        String area_tree_path;
        String area_full_name;
        String province;
        String city;
        String district;
        String address;
        String zip_code;
        boolean is_default;
        transient String userId;
    }

    /** Provinces, each followed by its cities and their districts: {id, name, parent id}. */
    private static final Object[][] AREAS = {
            {110000, "北京市", 0}, {110100, "北京市", 110000}, {110101, "东城区", 110100}, {110105, "朝阳区", 110100},
            {310000, "上海市", 0}, {310100, "上海市", 310000}, {310101, "黄浦区", 310100}, {310115, "浦东新区", 310100},
            {330000, "浙江省", 0}, {330100, "杭州市", 330000}, {330102, "上城区", 330100}, {330106, "西湖区", 330100},
            {330300, "温州市", 330000}, {330302, "鹿城区", 330300},
            {440000, "广东省", 0}, {440100, "广州市", 440000}, {440103, "荔湾区", 440100},
            {440300, "深圳市", 440000}, {440305, "南山区", 440300},
            {540000, "西藏自治区", 0}, {540100, "拉萨市", 540000}, {540102, "城关区", 540100},
    };

    /** The province the stand-in does not deliver to. */
    static final int REFUSED_PROVINCE = 540000;

    private AddressApi() {
    }

    static void register(final BackendServer backend) {
        final Shop shop = Shop.of(backend);

        backend.route("com/listArea3", call -> children(0, "", ""));

        Shop.route(backend, "uc/listUserAddress", call -> list(shop, call.requireUser().id));
        Shop.route(backend, "uc/getDefaultUserAddress", call -> defaultAddress(shop, call.requireUser().id));
        Shop.route(backend, "uc/saveUserAddress", call -> {
            String userId = call.requireUser().id;
            Address a;
            if (call.param("address.id") != null && call.intParam("address.id", 0) > 0) {
                a = find(shop, userId, call.intParam("address.id", 0));
            } else {
                a = new Address();
                a.userId = userId;
            }
            String name = call.required("address.receiverName", "请输入收货人").trim();
            String phone = call.required("address.phone", "请输入联系电话").trim();
            long areaId = call.intParam("address.areaId", 0);
            String path = treePath(areaId);
            if (path == null || path.split(",").length != 3) {
                throw new BackendServer.ApiError(400, "请选择所在地区");
            }
            String detail = call.required("address.address", "请输入详细地址").trim();
            a.receiver_name = name;
            a.phone = phone;
            a.area_id = areaId;
            a.area_tree_path = path;
            String[] ids = path.split(",");
            a.province = name(Integer.parseInt(ids[0]));
            a.city = name(Integer.parseInt(ids[1]));
            a.district = name(Integer.parseInt(ids[2]));
            a.area_full_name = a.province + a.city + a.district;
            a.address = detail;
            a.zip_code = call.param("address.zipCode", "");
            boolean isNew = a.id == 0;
            if (isNew) {
                a.id = shop.state.nextId();
                shop.addresses.add(a);
            }
            if ("true".equals(call.param("address.isDefault")) || defaultAddress(shop, userId) == null
                    || defaultAddress(shop, userId) == a) {
                for (Address other : shop.addresses) {
                    if (other.userId.equals(userId)) {
                        other.is_default = other == a;
                    }
                }
            }
            return a;
        });
        Shop.route(backend, "uc/deleteUserAddress", call -> {
            String userId = call.requireUser().id;
            Address a = find(shop, userId, call.intParam("addressId", 0));
            shop.addresses.remove(a);
            if (a.is_default) {
                for (Address other : shop.addresses) {
                    if (other.userId.equals(userId)) {
                        other.is_default = true;
                        break;
                    }
                }
            }
            return null;
        });
    }

    /** The user's addresses, the default first. */
    static List<Address> list(Shop shop, String userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : shop.addresses) {
            if (a.userId.equals(userId)) {
                list.add(a.is_default ? 0 : list.size(), a);
            }
        }
        return list;
    }

    static Address defaultAddress(Shop shop, String userId) {
        for (Address a : shop.addresses) {
            if (a.userId.equals(userId) && a.is_default) {
                return a;
            }
        }
        return null;
    }

    static Address find(Shop shop, String userId, long id) throws BackendServer.ApiError {
        for (Address a : shop.addresses) {
            if (a.userId.equals(userId) && a.id == id) {
                return a;
            }
        }
        throw new BackendServer.ApiError(404, "收货地址不存在");
    }

    /**
     * The address checkout delivers to: 402 when the user has none of that id, 407 when the stand-in
     * does not deliver to its area.
     */
    static Address deliverable(Shop shop, String userId, long id) throws BackendServer.ApiError {
        Address a = null;
        for (Address x : shop.addresses) {
            if (x.userId.equals(userId) && x.id == id) {
                a = x;
            }
        }
        if (a == null) {
            throw new BackendServer.ApiError(402, "请先添加收货地址");
        }
        String path = treePath(a.area_id);
        if (path == null || path.startsWith(REFUSED_PROVINCE + ",")) {
            throw new BackendServer.ApiError(407, a.province + "暂不支持配送，请选择其他收货地址");
        }
        return a;
    }

    private static JsonArray children(int parent, String path, String fullName) {
        JsonArray list = new JsonArray();
        for (Object[] row : AREAS) {
            if ((Integer) row[2] == parent) {
                int id = (Integer) row[0];
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", (String) row[1]);
                o.addProperty("full_name", fullName + row[1]);
                o.addProperty("tree_path", path + id);
                o.addProperty("parent_id", parent);
                o.addProperty("status", 1);
                o.add("children", children(id, path + id + ",", fullName + row[1]));
                list.add(o);
            }
        }
        return list;
    }

    /** "province,city,district" ids of an area, or null when it is not in the tree. */
    private static String treePath(long id) {
        for (Object[] row : AREAS) {
            if ((Integer) row[0] == id) {
                int parent = (Integer) row[2];
                return parent == 0 ? String.valueOf(id) : treePath(parent) + "," + id;
            }
        }
        return null;
    }

    private static String name(int id) {
        for (Object[] row : AREAS) {
            if ((Integer) row[0] == id) {
                return (String) row[1];
            }
        }
        return "";
    }
}
