package app.model

typealias TrendItem = app.trends.TrendItem
typealias SelectableItem = app.trends.SelectableItem
