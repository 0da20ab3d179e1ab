package app.database

/** An image known under one or more ids; [MigrationContainer.addMigration] files it under the first. */
class ImageHolder(val ids: List<Long>)
