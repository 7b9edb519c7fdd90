/*
 * Plain holder for TestTableDao: readEntity builds it through the one-argument constructor, and an
 * insert writes the new rowid back through setId.
 */
package com.peldato.tamilsongs.models;

/**
 * Row of TEST_TABLE, which holds only its id. The table is created and registered with the
 * session but nothing reads or writes it.
 */
public class TestTable {
    private Long id;

    public TestTable(Long id) {
        this.id = id;
    }

    public TestTable() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
