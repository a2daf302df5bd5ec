/*
 * Turns a database row's water-usage code, numeric code and label columns into a SandreCodeUsage
 * through an implicit Anorm row parser.
 */
package model

import anorm.SqlParser.get
import anorm.~
import anorm._

case class SandreCodeUsage(
waterUsageCode: String,
code: Double,
waterUsageLabel: String
)

object SandreCodeUsage {

    implicit val parser: RowParser[SandreCodeUsage] = {
      // Each named column must be in the query's result with a matching type, or parsing of that
      // row fails.
      get[String]("code_usage_eau") ~
        get[Double]("code") ~
        get[String]("libelle_usage_eau") map {
        case waterUsageCode ~
          code ~
          waterUsageLabel =>
          SandreCodeUsage(
              waterUsageCode,
            code,
            waterUsageLabel
          )
      }
    }
}
