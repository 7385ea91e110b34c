/*
 * Opens the app-private preferences file named "student" once in the constructor and keeps it in a
 * final field.
 */
package com.sybelia.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' store of student data.
 */
public class StudentSharedPreferences {
    private final SharedPreferences preferences;

    public StudentSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("student", Context.MODE_PRIVATE);
    }
}
