package ru.melvivo.app.vm;

import T5.BookEntry;

import java.util.ArrayList;

import k3.a_2;

/**
 * Type holder whose field b is passed with the "books" string in loadSelectionIfEmpty.
 */
class SelectionIfEmptyBooksType extends a_2<ArrayList<BookEntry>> {
    public SelectionIfEmptyBooksType() {}
}
