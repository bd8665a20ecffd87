package ua.com.eldera.shop.ui.base.adapter

// Collapses a series of changes into one going from the first old data to the last new data.
fun List<Change>.findChange(): Change? {
    // An empty list has no change to report.
    if (isEmpty()) return null
    // Intermediate values are dropped: [A→B, B→C] becomes A→C.
    return Change(first().oldData, last().newData)

}
