/*
 * Serializable holder for one vehicle's configuration, filled through setters and read through
 * getters. Photos stay a fastjson JSONArray, and getThumbnail derives a single image URL from its
 * first element.
 */
package com.ixdarel.android.vechile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class VechileConfig implements Serializable{

  /**
   * A fixed serial version keeps previously serialized instances readable as long as the field set
   * stays compatible.
   */
  private static final long serialVersionUID = -4335809554532967613L;
  /**
   * Array of photo objects; only the first element's url is read, by getThumbnail.
   */
  private JSONArray photos;
  private String driveSystem;
  private String tankVol;
  private String engine;
  private int id;
  private String title;
  private String carName;
  private String  carSetName;
  /**
   * Guide price is held as a double, while most other specs are kept as strings.
   */
  private double guidePrice;
  private String level;
  private String gearBox;
  private String maxSpeed;
  private String warranty;
  private String color;
  /**
   * Stays false until setCollected is called.
   */
  private boolean collected;
  private String brand;
  private String doorNum;
  private String oilWear;
  private String outVol;

  public void setPhotos(JSONArray photos) {
    this.photos = photos;
  }

  public String getDriveSystem() {
    return driveSystem;
  }

  public void setDriveSystem(String driveSystem) {
    this.driveSystem = driveSystem;
  }

  public String getTankVol() {
    return tankVol;
  }

  public void setTankVol(String tankVol) {
    this.tankVol = tankVol;
  }

  public String getEngine() {
    return engine;
  }

  public void setEngine(String engine) {
    this.engine = engine;
  }

  public boolean isCollected() {
    return collected;
  }

  public void setCollected(boolean collected) {
    this.collected = collected;
  }

  public String getOutVol() {
    return outVol;
  }

  public void setOutVol(String outVol) {
    this.outVol = outVol;
  }

  public String getDoorNum() {
    return doorNum;
  }

  public void setDoorNum(String doorNum) {
    this.doorNum = doorNum;
  }

  public String getOilWear() {
    return oilWear;
  }

  public void setOilWear(String oilWear) {
    this.oilWear = oilWear;
  }

  public JSONArray getPhotos() {
    return photos;
  }

  /**
   * Assigns the same field as setPhotos.
   */
  public void Photo(JSONArray photos) {
    this.photos = photos;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public double getGuidePrice() {
    return guidePrice;
  }

  public void setGuidePrice(double price) {
    this.guidePrice = price;
  }

  public String getGearBox() {
    return gearBox;
  }

  public void setGearBox(String gearBox) {
    this.gearBox = gearBox;
  }

  public String getWarranty() {
    return warranty;
  }

  public void setWarranty(String warranty) {
    this.warranty = warranty;
  }

  public String getMaxSpeed() {
    return maxSpeed;
  }

  public void setMaxSpeed(String maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getCarName() {
    return carName;
  }

  public void setCarName(String carName) {
    this.carName = carName;
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getCarSetName() {
    return carSetName;
  }

  public void setCarSetName(String carSetName) {
    this.carSetName = carSetName;
  }

  /**
   * Returns the url of the first photo, or an empty string when photos is null or empty; a first
   * element that is not a JSONObject makes the cast throw, and a missing url key yields null.
   */
  public String getThumbnail(){
    if (this.photos != null && this.photos.size() > 0) {
      return ((JSONObject) photos.get(0)).getString("url");
    }
    return "";
  }
}
