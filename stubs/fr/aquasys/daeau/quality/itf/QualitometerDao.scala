// Stands in for the maker's quality library: the qualitometers (qualitometres) and the stations a user may see (utilisateurs_stations).
package fr.aquasys.daeau.quality.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class Qualitometer(id: Int, code: String)

@ImplementedBy(classOf[AnormQualitometerDao])
trait QualitometerDao {
  def get(id: Int): Option[Qualitometer]

  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
}

class AnormQualitometerDao @Inject()(database: Database) extends QualitometerDao {

  override def get(id: Int): Option[Qualitometer] = database.withConnection { implicit c =>
    SQL"select codequalitometre::INTEGER, codebss from qualitometres where codequalitometre = $id"
      .as((SqlParser.get[Int]("codequalitometre") ~ SqlParser.get[String]("codebss")).map { case id ~ code => Qualitometer(id, code) }.singleOpt)
  }

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
    SQL"update qualitometres set codecontact = $contactCode where codequalitometre = $id".executeUpdate()
  }
}

@ImplementedBy(classOf[AnormUserDao])
trait UserDao {
  /** The ids of the user's stations of a type ('QUALITO', 'PIEZO', ...). */
  def getStationIds(login: String, stationType: String): Seq[Double]
}

class AnormUserDao @Inject()(database: Database) extends UserDao {

  override def getStationIds(login: String, stationType: String): Seq[Double] = database.withConnection { implicit c =>
    SQL"select to_number(identifiant, '9999999999999.9') from utilisateurs_stations where login = $login and typestation = $stationType"
      .as(SqlParser.scalar[Double].*)
  }
}
