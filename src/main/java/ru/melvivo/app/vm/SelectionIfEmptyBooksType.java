/*
 * Gson type token for decoding the book list in loadSelectionIfEmpty.
 */
package ru.melvivo.app.vm;

import model.Book;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class SelectionIfEmptyBooksType extends TypeToken<ArrayList<Book>> {
    public SelectionIfEmptyBooksType() {}
}
