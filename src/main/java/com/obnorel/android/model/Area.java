/*
 * Models one node of an area tree: its id, parent id, names and status, its child areas, and
 * Object-typed order and time fields. getChildren never returns null or an empty list.
 */
package com.obnorel.android.model;

import java.util.ArrayList;
import java.util.List;

public class Area {

    private String tree_path;
    private Object order_no;
    private Object update_time;
    private String full_name;
    private Object create_time;
    private int parent_id;
    private String name;
    private int id;
    private int status;
    private List<Area> children;

    public String getTree_path() {
        return tree_path;
    }

    public void setTree_path(String tree_path) {
        this.tree_path = tree_path;
    }

    public Object getOrder_no() {
        return order_no;
    }

    public void setOrder_no(Object order_no) {
        this.order_no = order_no;
    }

    public Object getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Object update_time) {
        this.update_time = update_time;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public Object getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Object create_time) {
        this.create_time = create_time;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * When the stored list is non-empty, returns that list itself, so changes to it reach this
     * area. Otherwise it builds a new one-item list on each call. For example, an area whose
     * children are null or empty yields [this], and adding to that list leaves the area unchanged.
     */
    public List<Area> getChildren() {
        // a leaf area stands in as its own only child
        if (children != null && children.size() > 0) {
            return children;
        }else{
            List<Area> list = new ArrayList<>();
            list.add(this);
            return list;
        }
    }

    public void setChildren(List<Area> children) {
        this.children = children;
    }

}
