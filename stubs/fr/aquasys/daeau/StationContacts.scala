// Stands in for the maker's pluviometry and installation libraries: the contact of a pluviometer (pluviometres) or an installation (installations).
package fr.aquasys.daeau

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

package pluviometry.itf {

  @ImplementedBy(classOf[AnormPluviometerDao])
  trait PluviometerDao {
    def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
  }

  class AnormPluviometerDao @Inject()(database: Database) extends PluviometerDao {
    override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
      SQL"update pluviometres set codecontact = $contactCode where codepluviometre = $id".executeUpdate()
    }
  }
}

package installation.itf {

  @ImplementedBy(classOf[AnormInstallationDao])
  trait InstallationDao {
    def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
  }

  class AnormInstallationDao @Inject()(database: Database) extends InstallationDao {
    override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
      SQL"update installations set codecontact = $contactCode where codeinstallation = $id".executeUpdate()
    }
  }
}
