// Stands in for the maker's Facebook publishing, an outside social service that is not rebuilt: the post is only logged.
package fr.aquasys.social

import fr.aquasys.rabbitmq.api.LogUtil

object Facebook {
  def publish(post: String): Unit = LogUtil.info(s"Facebook post: $post")
}
