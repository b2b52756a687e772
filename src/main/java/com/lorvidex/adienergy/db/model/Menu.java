package com.lorvidex.adienergy.db.model;

/**
 * One cell of the side menu. The id is a view id (R.id.menu_x); MenuAdapter gives it to the cell
 * view, and LeftMenuFragment switches on it.
 */
public class Menu {

	private int id;
	private String name; //菜单名称
	private int icon; //图标资源

	public Menu(int id, String name, int icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getIcon() {
		return icon;
	}
}
