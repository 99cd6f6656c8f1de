/*
 * Holds one recorded reward with the same four fields as Loss: start date, number of days,
 * duration in minutes and reason.
 */
package com.sellaro.util;

import java.time.LocalDate;

public class Reward {

    private int numberDays;
    private int durationMinutes;
    private LocalDate dateStart;
    private String reason;

    /**
     * The number of days is stored and shown by toString, but info leaves it out.
     */
    public Reward(int numberDays, int durationMinutes, LocalDate dateStart, String reason) {
        this.numberDays = numberDays;
        this.durationMinutes = durationMinutes;
        this.dateStart = dateStart;
        this.reason = reason;
    }


    public int getNumberDays() {
        return numberDays;
    }

    public void setNumberDays(int numberDays) {
        this.numberDays = numberDays;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public LocalDate getDateStart() {
        return dateStart;
    }

    public void setDateStart(LocalDate dateStart) {
        this.dateStart = dateStart;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Pads minutes to at least two digits, so 5 minutes prints "  <date> : 05m. # <reason>", while
     * values of 100 or more print all their digits; a null date or reason prints as null.
     */
    public String info(){
        return "  " + this.dateStart + " : " + String.format("%02d", this.durationMinutes) + "m. # " + this.reason;
    }

    @Override
    public String toString() {
        return "Reward{" +
                "numberDays=" + numberDays +
                ", durationMinutes=" + durationMinutes +
                ", dateStart=" + dateStart +
                ", reason='" + reason + '\'' +
                '}';
    }
}
