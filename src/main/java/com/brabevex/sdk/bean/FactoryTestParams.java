/*
 * Holds fifteen boolean flags about a device's parts, each paired with a java.sql.Timestamp field.
 * fromBytes builds an instance from a raw byte array by testing single bits of bytes 3 and 2, and
 * it sets fourteen of the flags. The timestamps change only through their setters. Every other
 * method plainly reads or writes one field of the instance, with no checks.
 */
package com.brabevex.sdk.bean;

import java.sql.Timestamp;

/**
 * A new instance starts with every flag false and every Timestamp null. Any item that fromBytes or
 * a setter leaves untouched keeps these values.
 */
public class FactoryTestParams {


    /**
     * Each flag is declared next to its Timestamp. Keep the pairs together when adding an item,
     * and give both fields a getter and setter.
     */
    private boolean lock;
    private Timestamp lockTimestap;

    private boolean unlock;
    private Timestamp unlockTimestap;

    private boolean power;
    private Timestamp powerTimestap;

    private boolean geomagnetism;
    private Timestamp geomagnetismTimestap;

    private boolean encryptionChip;
    private Timestamp encryptionChipTimestap;


    /**
     * Unlike its neighbours, this flag field carries an is prefix. Its accessors are isSwipeCard
     * and setSwipeCard, while the Timestamp keeps the prefix in getIsSwipeCardTimestap. Under
     * JavaBeans naming, the flag's property is swipeCard.
     */
    private boolean isSwipeCard;
    private Timestamp isSwipeCardTimestap;

    private  boolean touchKeys;
    private Timestamp touchKeysTimestap;

    private boolean setKey;
    private Timestamp setKeyTimestap;

    private boolean fingerprint;
    private Timestamp fingerprintTimestap;

    private boolean  netModule;
    private Timestamp netModuleTimestap;

    private boolean antiDemolition;
    private Timestamp antiDemolitionTimestap;


    private boolean battery;
    private Timestamp batteryTimestap;

    private boolean electricMachinery;
    private Timestamp electricMachineryTimestap;


    private boolean  fingerprintBackLight;
    private Timestamp fingerprintBackLightTimestap;


    /**
     * fromBytes reads no bit for this flag, so after that call it stays false, and only
     * setLockedDemolition changes it.
     */
    private boolean  lockedDemolition;
    private Timestamp lockedDemolitionTimestap;



    public boolean isSwipeCard() {
        return isSwipeCard;
    }

    public void setSwipeCard(boolean swipeCard) {
        isSwipeCard = swipeCard;
    }

    public Timestamp getIsSwipeCardTimestap() {
        return isSwipeCardTimestap;
    }

    public void setIsSwipeCardTimestap(Timestamp isSwipeCardTimestap) {
        this.isSwipeCardTimestap = isSwipeCardTimestap;
    }

    public boolean isTouchKeys() {
        return touchKeys;
    }

    public void setTouchKeys(boolean touchKeys) {
        this.touchKeys = touchKeys;
    }

    public Timestamp getTouchKeysTimestap() {
        return touchKeysTimestap;
    }

    public void setTouchKeysTimestap(Timestamp touchKeysTimestap) {
        this.touchKeysTimestap = touchKeysTimestap;
    }

    public boolean isSetKey() {
        return setKey;
    }

    public void setSetKey(boolean setKey) {
        this.setKey = setKey;
    }

    public Timestamp getSetKeyTimestap() {
        return setKeyTimestap;
    }

    public void setSetKeyTimestap(Timestamp setKeyTimestap) {
        this.setKeyTimestap = setKeyTimestap;
    }

    public boolean isFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(boolean fingerprint) {
        this.fingerprint = fingerprint;
    }

    public Timestamp getFingerprintTimestap() {
        return fingerprintTimestap;
    }

    public void setFingerprintTimestap(Timestamp fingerprintTimestap) {
        this.fingerprintTimestap = fingerprintTimestap;
    }

    public boolean isNetModule() {
        return netModule;
    }

    public void setNetModule(boolean netModule) {
        this.netModule = netModule;
    }

    public Timestamp getNetModuleTimestap() {
        return netModuleTimestap;
    }

    public void setNetModuleTimestap(Timestamp netModuleTimestap) {
        this.netModuleTimestap = netModuleTimestap;
    }

    public boolean isAntiDemolition() {
        return antiDemolition;
    }

    public void setAntiDemolition(boolean antiDemolition) {
        this.antiDemolition = antiDemolition;
    }

    public Timestamp getAntiDemolitionTimestap() {
        return antiDemolitionTimestap;
    }

    public void setAntiDemolitionTimestap(Timestamp antiDemolitionTimestap) {
        this.antiDemolitionTimestap = antiDemolitionTimestap;
    }

    public boolean isBattery() {
        return battery;
    }

    public void setBattery(boolean battery) {
        this.battery = battery;
    }

    public Timestamp getBatteryTimestap() {
        return batteryTimestap;
    }

    public void setBatteryTimestap(Timestamp batteryTimestap) {
        this.batteryTimestap = batteryTimestap;
    }

    public boolean isElectricMachinery() {
        return electricMachinery;
    }

    public void setElectricMachinery(boolean electricMachinery) {
        this.electricMachinery = electricMachinery;
    }

    public Timestamp getElectricMachineryTimestap() {
        return electricMachineryTimestap;
    }

    public void setElectricMachineryTimestap(Timestamp electricMachineryTimestap) {
        this.electricMachineryTimestap = electricMachineryTimestap;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public Timestamp getPowerTimestap() {
        return powerTimestap;
    }

    public void setPowerTimestap(Timestamp powerTimestap) {
        this.powerTimestap = powerTimestap;
    }

    public boolean isGeomagnetism() {
        return geomagnetism;
    }

    public void setGeomagnetism(boolean geomagnetism) {
        this.geomagnetism = geomagnetism;
    }

    public Timestamp getGeomagnetismTimestap() {
        return geomagnetismTimestap;
    }

    public void setGeomagnetismTimestap(Timestamp geomagnetismTimestap) {
        this.geomagnetismTimestap = geomagnetismTimestap;
    }

    public boolean isLockedDemolition() {
        return lockedDemolition;
    }

    public void setLockedDemolition(boolean lockedDemolition) {
        this.lockedDemolition = lockedDemolition;
    }

    public Timestamp getLockedDemolitionTimestap() {
        return lockedDemolitionTimestap;
    }

    public void setLockedDemolitionTimestap(Timestamp lockedDemolitionTimestap) {
        this.lockedDemolitionTimestap = lockedDemolitionTimestap;
    }

    public boolean isEncryptionChip() {
        return encryptionChip;
    }

    public void setEncryptionChip(boolean encryptionChip) {
        this.encryptionChip = encryptionChip;
    }

    public Timestamp getEncryptionChipTimestap() {
        return encryptionChipTimestap;
    }

    public void setEncryptionChipTimestap(Timestamp encryptionChipTimestap) {
        this.encryptionChipTimestap = encryptionChipTimestap;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public Timestamp getUnlockTimestap() {
        return unlockTimestap;
    }

    public void setUnlockTimestap(Timestamp unlockTimestap) {
        this.unlockTimestap = unlockTimestap;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public Timestamp getLockTimestap() {
        return lockTimestap;
    }

    public void setLockTimestap(Timestamp lockTimestap) {
        this.lockTimestap = lockTimestap;
    }

    public boolean isFingerprintBackLight() {
        return fingerprintBackLight;
    }

    public void setFingerprintBackLight(boolean fingerprintBackLight) {
        this.fingerprintBackLight = fingerprintBackLight;
    }

    public Timestamp getFingerprintBackLightTimestap() {
        return fingerprintBackLightTimestap;
    }

    public void setFingerprintBackLightTimestap(Timestamp fingerprintBackLightTimestap) {
        this.fingerprintBackLightTimestap = fingerprintBackLightTimestap;
    }


    /**
     * Needs a non-null array of at least four bytes, or the JVM throws NullPointerException or
     * ArrayIndexOutOfBoundsException. Bytes 0 and 1 are not read. Byte 3 feeds eight flags, low
     * bit first. Byte 2 feeds six, and its 0x40 and 0x80 bits are ignored. Example: with byte 2 as
     * 0x18 and byte 3 as 0x85, unlock, lock, swipeCard, setKey and electricMachinery come out true
     * and all the others false.
     */
    public static FactoryTestParams fromBytes(byte[] parmas){
        FactoryTestParams factoryTestParams =new FactoryTestParams();
        // Both operands widen to int with sign extension before the AND, and the result is
        // compared with zero. A flag is therefore true exactly when its bit is set.
        factoryTestParams.setSwipeCard((parmas[3] & (byte)0x01) != (byte)0x00);
        factoryTestParams.setTouchKeys((parmas[3] & (byte)0x02) != (byte)0x00);
        factoryTestParams.setSetKey((parmas[3] & (byte)0x04) != (byte)0x00);
        factoryTestParams.setFingerprint((parmas[3] & (byte)0x08) != (byte)0x00);
        factoryTestParams.setNetModule((parmas[3] & (byte)0x10) != (byte)0x00);
        factoryTestParams.setAntiDemolition((parmas[3] & (byte)0x20) != (byte)0x00);
        factoryTestParams.setBattery((parmas[3] & (byte)0x40) != (byte)0x00);
        // (byte)0x80 widens to 0xFFFFFF80, and a byte with its top bit set, such as 0x85, widens
        // to 0xFFFFFF85. Their AND is 0xFFFFFF80, which is nonzero, so the flag is true.
        factoryTestParams.setElectricMachinery((parmas[3] & (byte)0x80) != (byte)0x00);

        // Byte 2 holds the second group of flags, starting again at bit 0x01.
        factoryTestParams.setPower((parmas[2] & (byte)0x01) != (byte)0x00);
        factoryTestParams.setGeomagnetism((parmas[2] & (byte)0x02) != (byte)0x00);
        factoryTestParams.setEncryptionChip((parmas[2] & (byte)0x04) != (byte)0x00);
        factoryTestParams.setUnlock((parmas[2] & (byte)0x08) != (byte)0x00);
        factoryTestParams.setLock((parmas[2] & (byte)0x10) != (byte)0x00);
        // 0x20 is the highest bit read from byte 2.
        factoryTestParams.setFingerprintBackLight((parmas[2] & (byte)0x20) != (byte)0x00);
        // No Timestamp is assigned here, so all of them stay null until a setter fills them.
        return factoryTestParams;
    }
}
