package util

import anorm.{SQL, SqlQuery}

/**
 * SQL builders shared by the Anorm DAOs: each column is bound as a parameter of its own name.
 */
object AbstractDao {

  def insert(table: String, columns: List[String]): SqlQuery =
    SQL(s"insert into $table (${columns.mkString(", ")}) values (${columns.map(c => s"{$c}").mkString(", ")})")

  def findBy(table: String, column: String): String = s"select * from $table where $column = {$column}"
}
