/*
 * Holds one recorded loss as a start date, a number of days, a duration in minutes and a reason,
 * with getters, setters and two text forms.
 */
package com.sellaro.util;

import java.time.LocalDate;

public class Loss {

    private int numberDays;
    private int durationMinutes;
    private LocalDate dateStart;
    private String reason;

    public Loss(int numberDays, int durationMinutes, LocalDate dateStart, String reason) {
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
     * Pads minutes to at least two digits, so 5 minutes over 2 days prints "  <date> : 05m: 2d. #
     * <reason>", while 120 prints in full; a null date or reason prints as null.
     */
    public String info(){
        return "  " + this.dateStart + " : " + String.format("%02d", this.durationMinutes) + "m: " + this.numberDays + "d. # " + this.reason;
    }

    /**
     * Lists every field by name, unlike info, which uses a compact form.
     */
    @Override
    public String toString() {
        return "Loss{" +
                "numberDays=" + numberDays +
                ", durationMinutes=" + durationMinutes +
                ", dateStart=" + dateStart +
                ", reason='" + reason + '\'' +
                '}';
    }
}
