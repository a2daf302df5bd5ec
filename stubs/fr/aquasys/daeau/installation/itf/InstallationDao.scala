// Stands in for the maker's installation library: the installations, rows of installations.
package fr.aquasys.daeau.installation.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormInstallationDao])
trait InstallationDao {
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
}

class AnormInstallationDao @Inject()(database: Database) extends InstallationDao {

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
    SQL"update installations set codecontact = $contactCode where codeinstallation = $id".executeUpdate()
  }
}
