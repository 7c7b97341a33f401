/*
 * Gson type token for decoding the book list in loadSelection.
 */
package ru.melvivo.app.vm;

import model.Book;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class SelectionBooksType extends TypeToken<ArrayList<Book>> {
    public SelectionBooksType() {}
}
