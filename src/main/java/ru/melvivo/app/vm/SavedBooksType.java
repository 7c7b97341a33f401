/*
 * Gson type token for decoding the saved ArrayList of Book.
 */
package ru.melvivo.app.vm;

import model.Book;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class SavedBooksType extends TypeToken<ArrayList<Book>> {
    public SavedBooksType() {}
}
