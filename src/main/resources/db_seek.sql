-- 搜索库（top.bravavik.Video.PBK.db_seek）：按标题查询的影片
CREATE TABLE IF NOT EXISTS video (
    id    INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(255) NOT NULL,
    intro TEXT,
    img   VARCHAR(512),
    url   VARCHAR(512),
    grade VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;
